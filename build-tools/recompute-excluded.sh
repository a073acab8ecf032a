#!/bin/bash
# Dev-time helper (not part of `mvn test`): rewrites build-tools/excluded.txt from what compiles now.
# Starts from every file of src/main/java (and the generated view bindings), compiles with kotlinc and
# javac outside Maven, drops the files with errors until both are clean, and lists the dropped files, each
# with its first error. Run from the project root after `mvn -B test-compile` has fetched everything.
set -u
M=~/.m2/repository; W=target/fixpoint; K=2.4.21
hdr=$(head -3 build-tools/excluded.txt)
rm -rf target   # compiled app classes left in target/classes would hide errors
printf '%s\n' "$hdr" > build-tools/excluded.txt
mvn -B -q generate-sources
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=compile
rm -rf $W; mkdir -p $W/rclasses; cp -r target/app-src $W/src
cp -r target/classes $W/libclasses
javac -nowarn -d $W/rclasses $(find target/generated-sources/r -name '*.java')
CP=$W/rclasses:$W/libclasses:$(cat target/cp.txt)
KCP=$M/org/jetbrains/annotations/23.0.0/annotations-23.0.0.jar:$M/org/jetbrains/kotlin/kotlin-compiler-embeddable/$K/kotlin-compiler-embeddable-$K.jar:$M/org/jetbrains/kotlin/kotlin-stdlib/$K/kotlin-stdlib-$K.jar:$M/org/jetbrains/kotlin/kotlin-script-runtime/$K/kotlin-script-runtime-$K.jar:$M/org/jetbrains/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar:$M/org/jetbrains/kotlin/kotlin-daemon-embeddable/$K/kotlin-daemon-embeddable-$K.jar:$(ls $M/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/*/kotlinx-coroutines-core-jvm-*.jar | head -1):$M/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar:$M/org/jetbrains/kotlin/kotlin-build-tools-api/$K/kotlin-build-tools-api-$K.jar
STUBS="stubs/mlkit/src stubs/chat/src"
: > $W/dropped.txt; : > $W/errors.log
for i in $(seq 1 30); do
  rm -rf $W/out $W/jout; mkdir -p $W/out $W/jout
  java -Xmx4g -cp $KCP org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 17 \
    -Xplugin=$M/org/jetbrains/kotlin/kotlin-compose-compiler-plugin-embeddable/$K/kotlin-compose-compiler-plugin-embeddable-$K.jar \
    -cp $CP -d $W/out $W/src $STUBS > $W/k.log 2>&1 || true
  cat $W/k.log >> $W/errors.log
  bad=$(grep ': error: ' $W/k.log | sed 's/:[0-9]*:[0-9]*: error.*//' | sort -u)
  if [ -z "$bad" ]; then
    javac -proc:none -nowarn -encoding UTF-8 -Xmaxerrs 10000 -d $W/jout -cp $W/out:$CP $(find $W/src $STUBS -name '*.java') > $W/j.log 2>&1 || true
    cat $W/j.log >> $W/errors.log
    bad=$(grep ': error:' $W/j.log | sed 's/:[0-9]*: error.*//' | sort -u)
    [ -z "$bad" ] && { echo "clean after $i passes: $(find $W/src -type f | wc -l) files compile"; break; }
  fi
  for f in $bad; do echo "${f#$W/src/}" >> $W/dropped.txt; rm -f "$f"; done
done
python3 - "$W" <<'PY'
import re, sys
W = sys.argv[1]; log = open(W + '/errors.log', errors='replace').read().split('\n'); first = {}
for i, l in enumerate(log):
    m = re.match(r'^(?:.*?' + re.escape(W) + r'/src/)?([^:\s]+\.(?:kt|java)):\d+:(?:\d+:)? error: (.*)', l)
    if not m or m.group(1) in first: continue
    msg = m.group(2)
    if msg.startswith('cannot find symbol'):
        s = next((re.search(r'symbol:\s+(.*)', log[k]) for k in range(i + 1, min(i + 5, len(log))) if 'symbol:' in log[k]), None)
        if s: msg += ': ' + s.group(1).strip()
    first[m.group(1)] = msg.replace('#', '')[:110]
with open('build-tools/excluded.txt', 'a') as out:
    for f in sorted(set(open(W + '/dropped.txt').read().split())):
        out.write(f + ('  # ' + first[f] if f in first else '') + '\n')
PY
echo "excluded: $(grep -vc '^#' build-tools/excluded.txt)"
