#!/usr/bin/env bash
# Lets plain Maven 3 build against Android AAR libraries, with Gradle's version rules.
# Run before `mvn` (idempotent; ~5 s when nothing is new). Env M2_REPO: another local repo.
#  1. POMs in the local repository: drop <type>aar</type> and soften AndroidX's exact
#     ranges [x] to x, so each library is one jar-typed node per groupId:artifactId.
#  2. Pin every library to the highest version that the graph requests, counting the
#     constraints of Gradle-published POMs (Gradle's rule; Maven's is "nearest wins"),
#     in a BOM (local:android-pins:1) that pom.xml imports.
#  3. Beside each AAR of the graph put <artifact>-<version>.jar = its classes.jar plus
#     its libs/*.jar, which Maven then puts on the compile and test class paths
#     (and an empty jar beside a POM-only module that a POM names as a jar).
set -euo pipefail
cd "$(dirname "$0")/.."
R=${M2_REPO:-$HOME/.m2/repository}
MVN="mvn -B -q ${M2_REPO:+-Dmaven.repo.local=$M2_REPO}"
DEP=org.apache.maven.plugins:maven-dependency-plugin:3.8.1
PINS=$R/local/android-pins/1/android-pins-1.pom
NODE='^[-|+\\ (]*([^ :]+):([^ :]+):[^ :]+:([^ :]+:)?([^ :]+):[a-z]+'   # tree line -> g a _ v
mkdir -p target "${PINS%/*}"
bom() { echo '<project><modelVersion>4.0.0</modelVersion><groupId>local</groupId><artifactId>android-pins</artifactId><version>1</version><packaging>pom</packaging><dependencyManagement><dependencies>'
        awk '{print "<dependency><groupId>"$1"</groupId><artifactId>"$2"</artifactId><version>"$3"</version></dependency>"}'
        echo '</dependencies></dependencyManagement></project>'; }
triples() { sed -nE 's#.*<groupId>([^<]+)</groupId><artifactId>([^<]+)</artifactId><version>([^<$[(][^<$]*)</version>.*#\1 \2 \3#p'; }
winners() { grep -v 'omitted for' target/tree.txt | tail -n +2 | sed -nE "s#$NODE.*#\1 \2 \4#p" | sort -u; }
requests() {
  grep "^<dependency>" "$PINS" | triples
  tail -n +2 target/tree.txt | sed -nE "s#$NODE.*#\1 \2 \4#p"
  sed -nE 's#^[-|+\\ (]*([^ :]+):([^ :]+):.*version managed from ([^ ;)]+).*#\1 \2 \3#p' target/tree.txt
  winners | while read -r g a v; do p=$R/${g//.//}/$a/$v/$a-$v.pom   # Gradle constraints, e.g. one androidx.lifecycle version
    if grep -qs 'published with a richer model' "$p"; then
      sed -n '/<dependencyManagement>/,/<\/dependencyManagement>/p' "$p" | tr -d ' \t\r\n' | sed 's#</dependency>#&\n#g' | triples; fi
  done; }
bom </dev/null >"$PINS"
for i in 1 2 3 4 5 6 7 8 9; do
  fix=$(grep -rl --include='*.pom' -e '<type>aar</type>' -e '<version>\[[^],]*\]</version>' "$R" || true)
  [ -n "$fix" ] && xargs -d '\n' sed -i -E 's#<type>aar</type>##; s#<version>\[([^],]+)\]</version>#<version>\1</version>#' <<<"$fix"
  # the verbose tree shows every requested version; it downloads POMs only
  if ! $MVN $DEP:tree -Dverbose -DoutputFile=target/tree.txt >target/tree.log 2>&1; then
    [ $i = 9 ] && { cat target/tree.log; exit 1; }; continue; fi
  new=$(requests | sed -E 's/-(alpha|beta|rc|dev|M)/~\1/' | sort -k1,2 -k3V |
        awk '{m[$1" "$2]=$3} END {for (k in m) print k, m[k]}' | sed 's/~/-/' | sort | bom)
  [ -z "$fix" ] && [ "$new" = "$(cat "$PINS")" ] && break
  [ $i = 9 ] && { echo "aars.sh: versions did not settle" >&2; exit 1; }
  echo "$new" >"$PINS"
done
grep -E '^[+\\]- ' target/tree.txt | sed -nE "s#$NODE.*#\1 \2 \4#p" | while read -r g a v; do  # Maven keeps these
  want=$(grep "<groupId>$g</groupId><artifactId>$a</artifactId>" "$PINS" | triples | cut -d' ' -f3 || true)
  [ "${want:-$v}" = "$v" ] || echo "aars.sh: warning: pom.xml has $g:$a:$v, but the graph asks for $want" >&2
done
empty=$(mktemp -d)
aars=$(winners | while read -r g a v; do d=$R/${g//.//}/$a/$v; [ -f "$d/$a-$v.jar" ] && continue
  [ -f "$d/$a-$v.pom" ] || { echo "aars.sh: $g:$a:$v is not in the repository" >&2; exit 1; }
  case $(sed -n 's#.*<packaging>\(.*\)</packaging>.*#\1#p' "$d/$a-$v.pom" 2>/dev/null | head -1) in
    aar) echo "$g:$a:$v" ;;                        # fetched and unpacked below
    pom) jar cf "$d/$a-$v.jar" -C "$empty" . ;;    # Gradle-only module (e.g. kotlin-stdlib-common 2.x): no classes
  esac; done)
if [ -n "$aars" ]; then  # fetch them in one Maven run, through a throw-away POM
  { echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>aars</artifactId><version>1</version><dependencies>'
    for c in $aars; do IFS=: read -r g a v <<<"$c"; echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>aar</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"; done
    echo '</dependencies></project>'; } >target/aars-pom.xml
  $MVN -f target/aars-pom.xml $DEP:resolve >target/aars.log 2>&1 || { cat target/aars.log; exit 1; }
fi
for c in $aars; do IFS=: read -r g a v <<<"$c"; f=$R/${g//.//}/$a/$v/$a-$v
  if unzip -Z1 "$f.aar" classes.jar >/dev/null 2>&1; then unzip -p "$f.aar" classes.jar >"$f.jar"; else jar cf "$f.jar" -C "$empty" .; fi  # an AAR may hold no classes
  libs=$(unzip -Z1 "$f.aar" 'libs/*.jar' 2>/dev/null || true)
  if [ -n "$libs" ]; then t=$(mktemp -d); unzip -qo "$f.aar" $libs -d "$t"
    for j in $libs; do (cd "$t" && unzip -qo "$j" -x 'META-INF/*' 2>/dev/null); done; rm -r "$t/libs"; jar uf "$f.jar" -C "$t" .; rm -rf "$t"; fi
done
echo "aars.sh: $(grep -o '<dependency>' "$PINS" | wc -l) versions pinned after $i passes; $(wc -w <<<"$aars") jars made from AARs"
