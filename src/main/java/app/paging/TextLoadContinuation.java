/*
 * Resume frame for a suspended PostFeedPagingSource.load call. It holds the resumed value, a state
 * word, the loader and a saved string until load continues.
 */
package app.paging;

import kotlin.coroutines.Continuation;

public final class TextLoadContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int state;
    public PostFeedPagingSource loader;
    public String savedText;

    public TextLoadContinuation(PostFeedPagingSource owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit is added to the stored state, and this frame is passed back into load with a
        // null first argument.
        state |= Integer.MIN_VALUE;
        return this.owner.load(null, this);
    }

    public final PostFeedPagingSource owner;
}
