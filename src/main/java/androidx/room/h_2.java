package androidx.room;

import kotlin.Unit;

import androidx.sqlite.SQLiteStatement;

import kotlin.jvm.functions.Function1;

/**
 * Function1 wrapper; kinds 1 and the default act the same way.
 */
public final class h_2 implements Function1
{
    public final Function1 d;
    public final int c;

    public h_2(final Function1 function, final int kind) {
        this.c = kind;
        this.d = function;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.c) {
            case 0: {
                // Kind 0 passes the argument as a statement to the wrapped function's query step.
                // The statement is wrapped so the function can bind arguments but not step it.
                this.d.invoke(new BindOnlySQLiteStatement((SQLiteStatement)arg));
                return Unit.INSTANCE;
            }
            case 1: {
                ((Boolean)arg).booleanValue();
                // The argument must be a Boolean; a null or other type throws before d is called.
                this.d.invoke((Object)arg);
                return Unit.INSTANCE;
            }
            default: {
                ((Boolean)arg).booleanValue();
                this.d.invoke((Object)arg);
                return Unit.INSTANCE;
            }
        }
    }
}
