#!/usr/bin/env bash
# Android build step for a Maven-only build (no Android SDK, no Gradle), run by maven-antrun-plugin
# in generate-sources, after maven-dependency-plugin wrote the artifact lists target/aar/main.txt
# (compile/runtime AARs, pom order), all.txt (AARs of every scope) and runtime.txt (all runtime files).
#
#  0. closure check: every module a runtime artifact's POM asks for must be in the build (the pom lists
#     the Android graph flat, with exclusions), else fail; an older version than asked -> warning;
#  1. unpacks every AAR; its classes.jar and libs/*.jar go into target/classes (test-only AARs such as
#     androidx.test:monitor into target/test-classes), so javac, kotlinc and surefire see them;
#  2. copies each AAR's res/ and makes it digestible for Debian's aapt (Android 10, aapt1):
#     drops -v30+ resource dirs, rewrites <id name=".."/> and <dimen>N%</dimen>, expands AAPT2 <macro>s,
#     strips format= from redeclared android: attrs, turns forward @id/x references into @+id/x;
#  3. builds a tiny "android-ext.apk" that declares the android: attrs the API 29 framework-res.apk lacks
#     (e.g. android:lStar, used by androidx.core >= 1.7), with their real ids read from the android-all jar;
#  4. runs aapt -> target/app.ap_ (compiled resources + assets, loaded by Robolectric through
#     test_config.properties) and R.java for the app package and our own extra packages
#     (target/generated-sources/aapt); each AAR package gets an R built from its R.txt; our own
#     packages also get R2.java (same ids) for Butterknife's @BindView(R2.id.x).
#
set -euo pipefail

: "${BASEDIR:?}" "${BUILD_DIR:?}" "${CLASSES_DIR:?}" "${TEST_CLASSES_DIR:?}" "${APP_PACKAGE:?}"
: "${MIN_SDK:?}" "${ANDROID_ALL_JAR:?}"
OWN_EXTRA_PACKAGES=${OWN_EXTRA_PACKAGES:-}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
FRAMEWORK_API=${FRAMEWORK_API:-29}

if ! command -v "$AAPT" >/dev/null 2>&1 || [ ! -f "$FRAMEWORK_RES" ]; then
  echo "android-resources: needs Debian's aapt and framework-res.apk:" >&2
  echo "  apt-get install -y aapt android-framework-res" >&2
  exit 1
fi
for tool in unzip perl javap; do
  command -v "$tool" >/dev/null 2>&1 || { echo "android-resources: '$tool' not found" >&2; exit 1; }
done

W=$BUILD_DIR/aar
GEN=$BUILD_DIR/generated-sources/aapt
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
rm -rf "$W/x" "$W/res" "$W/ext" "$GEN"
mkdir -p "$W/x" "$W/res" "$W/ext/res/values" "$GEN" "$CLASSES_DIR" "$TEST_CLASSES_DIR"

t0=$(date +%s%N)

# unzip that tolerates "no files matched" (exit 11) for the -x patterns
unz() { unzip -q -o "$@" || [ $? -eq 11 ]; }

# ---- 0. closure check: the pom lists the AAR graph flat (every entry excludes *:*), so nothing is
# resolved transitively. Fail if a runtime artifact's POM needs a module the build lacks; warn if older.
if [ -s "$W/runtime.txt" ]; then
  perl -e '
    my ($runtime, $ignore) = @ARGV;
    local $/; open my $fh, "<", $runtime or die; my @paths = split /:/, <$fh>; close $fh;
    my %ign = map { $_ => 1 } split /,/, ($ignore // "");
    sub vcmp { my @x = split /[.-]/, $_[0]; my @y = split /[.-]/, $_[1];
      while (@x || @y) { my $p = shift(@x) // 0; my $q = shift(@y) // 0;
        my $c = ($p =~ /^\d+$/ && $q =~ /^\d+$/) ? $p <=> $q : $p cmp $q; return $c if $c; } 0 }
    my $bad = 0;
    for my $file (grep { length } map { s/\s+$//r } @paths) {
      (my $pom = $file) =~ s/\.(aar|jar)$/.pom/;
      open my $ph, "<", $pom or next; my $x = <$ph>; close $ph;
      $x =~ s{<dependencyManagement>.*?</dependencyManagement>}{}s;
      my ($deps) = $x =~ m{<dependencies>(.*?)</dependencies>}s or next;
      while ($deps =~ m{<dependency>(.*?)</dependency>}sg) {
        my $d = $1; my %f;
        $d =~ s{<exclusions>.*?</exclusions>}{}s;
        $f{$1} = $2 while $d =~ m{<(groupId|artifactId|version|scope|optional)>\s*([^<]*?)\s*</\1>}g;
        next if ($f{scope} // "compile") !~ /^(compile|runtime)$/ or ($f{optional} // "") eq "true";
        my $ga = "$f{groupId}:$f{artifactId}"; next if $ign{$ga} or $ga =~ /\$\{/;
        (my $gp = $f{groupId}) =~ s{\.}{/}g;
        my ($v) = map { m{/\Q$gp\E/\Q$f{artifactId}\E/([^/]+)/} ? $1 : () } @paths;
        (my $want = $f{version} // "") =~ s/^\[([^,\]]+)[,\]].*$/$1/;
        if (!defined $v) { print "android-resources: MISSING $ga $want (needed by $pom)\n"; $bad++; }
        elsif ($want =~ /^[0-9]/ && vcmp($v, $want) < 0) { print "android-resources: warning: $ga $v is older than $want wanted by $pom\n"; }
      }
    }
    if ($bad) { print "android-resources: add the missing modules to pom.xml (python3 tools/aar-closure.py ...)\n"; exit 1 }
  ' "$W/runtime.txt" "${CLOSURE_IGNORE:-}"
fi

# ---- 1. explode AARs ---------------------------------------------------------------------------
# $1: list file (path-separated, pom order), $2: class output dir, $3: prefix, $4: file for dir names
explode() {
  local list=$1 out=$2 prefix=$3 dirs=$4 i=0 aar d j
  : > "$dirs"
  [ -s "$list" ] || return 0
  while IFS= read -r aar; do
    [ -n "$aar" ] || continue
    i=$((i + 1))
    d=$W/x/$prefix$(printf %03d $i)-$(basename "$aar" .aar)
    mkdir -p "$d"
    unz "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      # keep META-INF/*.kotlin_module (Kotlin needs them for top-level functions)
      unz "$j" -d "$out" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' \
        'module-info.class' 'META-INF/versions/*'
    done
    echo "$d" >> "$dirs"
  done < <(tr ':' '\n' < "$list")
}
# test-only AARs (e.g. androidx.test:monitor from Robolectric) = all.txt minus main.txt
touch "$W/main.txt" "$W/all.txt"
grep -vxF -f <(tr ':' '\n' < "$W/main.txt" | grep .) <(tr ':' '\n' < "$W/all.txt" | grep .) | paste -sd: > "$W/test.txt" || true
explode "$W/main.txt" "$CLASSES_DIR" m "$W/main-dirs.txt"
explode "$W/test.txt" "$TEST_CLASSES_DIR" t "$W/test-dirs.txt"
mapfile -t MAIN_AARS < "$W/main-dirs.txt"
mapfile -t TEST_AARS < "$W/test-dirs.txt"

# ---- 1b. jetify: the AARs named in JETIFY_AARS still use the old support library; their classes get the
# AndroidX names instead (what Gradle's Jetifier does), rewritten by tools/Jetify.java with ASM.
for name in ${JETIFY_AARS//,/ }; do
  for d in "${MAIN_AARS[@]}"; do
    case "$(basename "$d")" in m[0-9][0-9][0-9]-"$name"-*) ;; *) continue ;; esac
    rm -rf "$W/jetify" && mkdir -p "$W/jetify"
    unz "$d/classes.jar" -d "$W/jetify" -x 'META-INF/*'
    java -cp "${JETIFY_CP:?}" "$BASEDIR/tools/Jetify.java" "$W/jetify"
    cp -r "$W/jetify/." "$CLASSES_DIR/"
  done
done

# ---- 2. copy + sanitize AAR res/ for aapt1 ------------------------------------------------------
RES_DIRS=()
for d in "${MAIN_AARS[@]}"; do
  [ -d "$d/res" ] || continue
  r=$W/res/$(basename "$d")
  mkdir -p "$r"
  for q in "$d"/res/*/; do
    q=$(basename "$q")
    # resources for API > FRAMEWORK_API reference framework ids that Debian's framework-res lacks
    if [[ $q =~ -v([0-9]+)(-|$) ]] && (( BASH_REMATCH[1] > FRAMEWORK_API )); then continue; fi
    cp -r "$d/res/$q" "$r/$q"
  done
  RES_DIRS+=("$r")
done

if [ ${#RES_DIRS[@]} -gt 0 ]; then
  # macros (AAPT2 only): collect <macro name="x">body</macro>, then expand @macro/x everywhere
  find "${RES_DIRS[@]}" -name '*.xml' -print0 | xargs -0 -r perl -0777 -e '
    my %m; my @files = @ARGV;
    for my $f (@files) {
      next unless $f =~ m{/values[^/]*/[^/]+\.xml$};
      open my $h, "<", $f or die; local $/; my $s = <$h>; close $h;
      while ($s =~ m{<macro\s+name="([^"]+)"\s*>(.*?)</macro>}sg) { $m{$1} = $2; }
    }
    for my $f (@files) {
      open my $h, "<", $f or die; local $/; my $s = <$h>; close $h;
      my $o = $s;
      if ($f =~ m{/values[^/]*/[^/]+\.xml$}) {
        $s =~ s{[ \t]*<macro\s+name="[^"]+"\s*>.*?</macro>[ \t]*\n?}{}sg;      # AAPT2 macros
        $s =~ s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;     # <id name=".."/> (AAPT2)
        $s =~ s{<id\s+name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
        # <dimen>30%</dimen>: aapt1 wants fractions as <item type="dimen">
        $s =~ s{<dimen\s+name="([^"]+)"\s*>([^<]*%)</dimen>}{<item name="$1" type="dimen">$2</item>}g;
        # <attr format=".." name="android:x"/> inside declare-styleable: aapt1 says "already defined"
        $s =~ s{(<attr\b[^>]*?)\s+format="[^"]*"([^>]*\bname="android:[^"]*")}{$1$2}g;
        $s =~ s{(<attr\b[^>]*\bname="android:[^"]*"[^>]*?)\s+format="[^"]*"}{$1}g;
      }
      # aapt1 resolves @id/x only after an earlier @+id/x; aapt2 allows forward references
      $s =~ s{="\@id/}{="\@+id/}g unless $f =~ m{/values[^/]*/[^/]+\.xml$};
      for (my $n = 0; $n < 5 && $s =~ /\@macro\//; $n++) {
        $s =~ s{\@macro/([A-Za-z0-9_.]+)}{exists $m{$1} ? $m{$1} : die "unknown macro $1 in $f\n"}ge;
      }
      if ($s ne $o) { open my $w, ">", $f or die; print $w $s; close $w; }
    }'
fi

# ---- 3. android: attrs missing from the API-29 framework -> android-ext.apk -----------------------
"$AAPT" dump resources "$FRAMEWORK_RES" 2>/dev/null \
  | grep -oE 'spec resource 0x[0-9a-f]+ android:attr/[A-Za-z0-9_]+' | sed 's#.*android:attr/##' \
  | sort -u > "$W/ext/framework-attrs.txt"
{
  [ ${#RES_DIRS[@]} -gt 0 ] && grep -rhoE 'name="android:[A-Za-z0-9_]+"|android:[A-Za-z0-9_]+=|\?android:(attr/)?[A-Za-z0-9_]+' \
    "${RES_DIRS[@]}" || true
  [ -d "$APP_RES" ] && grep -rhoE 'name="android:[A-Za-z0-9_]+"|android:[A-Za-z0-9_]+=|\?android:(attr/)?[A-Za-z0-9_]+' \
    "$APP_RES" || true
} | sed -E 's/^name="android://; s/"$//; s/=$//; s/^\?android:(attr\/)?//; s/^android://' \
  | sort -u > "$W/ext/used-attrs.txt"
mapfile -t MISSING < <(comm -23 "$W/ext/used-attrs.txt" "$W/ext/framework-attrs.txt")
EXT_ARGS=()
if [ ${#MISSING[@]} -gt 0 ]; then
  javap -constants -classpath "$ANDROID_ALL_JAR" 'android.R$attr' > "$W/ext/R-attr.txt"
  {
    echo '<resources>'
    for a in "${MISSING[@]}"; do
      id=$(sed -n "s/.* int $a = \(-\{0,1\}[0-9]*\);.*/\1/p" "$W/ext/R-attr.txt")
      if [ -z "$id" ]; then
        echo "android-resources: android:$a is neither in $FRAMEWORK_RES nor in android.R\$attr" >&2; exit 1
      fi
      # real format unknown here: allow every non-enum format (aapt1 picks the first that parses)
      printf '  <attr name="%s" format="reference|string|integer|boolean|color|float|dimension|fraction"/>\n' "$a"
      printf '  <public type="attr" name="%s" id="0x%08x"/>\n' "$a" "$id"
    done
    echo '</resources>'
  } > "$W/ext/res/values/public.xml"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' \
    > "$W/ext/AndroidManifest.xml"
  # -x: "extending" package, i.e. package id 0x01 like the framework itself
  "$AAPT" package -f -x -M "$W/ext/AndroidManifest.xml" -S "$W/ext/res" -F "$W/android-ext.apk"
  EXT_ARGS=(-I "$W/android-ext.apk")
  echo "android-resources: android-ext.apk declares ${MISSING[*]}"
fi

# ---- 4. aapt: R.java (+R2), app.ap_ ----------------------------------------------------------------
# aapt writes the full R for the app package and our own extra packages. Libraries get an R restricted to
# the symbols of their R.txt (as the Android Gradle plugin does), values taken from the app's R.txt:
# 48 full copies of R would be ~110 MB of Java source and add ~20 s of compiling.
EXTRA=()
IFS=':' read -r -a own <<< "$OWN_EXTRA_PACKAGES"
for p in "${own[@]}"; do
  [ -n "$p" ] && [ "$p" != "$APP_PACKAGE" ] && EXTRA+=("$p")
done
declare -A LIB_RTXT=()                      # package -> R.txt files of the AARs with that package
for d in "${MAIN_AARS[@]}"; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] || continue
  if [ -f "$d/R.txt" ]; then
    LIB_RTXT[$pkg]="${LIB_RTXT[$pkg]:-} $d/R.txt"
  elif [ -d "$d/res" ]; then
    EXTRA+=("$pkg")                         # no R.txt: let aapt write a full R
  fi
done
EXTRA_JOINED=$(printf '%s\n' "${EXTRA[@]}" | awk 'NF && !seen[$0]++' | paste -sd:)

ARGS=(package -f -m --auto-add-overlay --min-sdk-version "$MIN_SDK"
      -M "$MANIFEST" -I "$FRAMEWORK_RES" "${EXT_ARGS[@]}"
      -J "$GEN" -F "$BUILD_DIR/app.ap_" --output-text-symbols "$W")
[ -d "$APP_RES" ] && ARGS+=(-S "$APP_RES")          # app first: first -S wins
for r in "${RES_DIRS[@]}"; do ARGS+=(-S "$r"); done   # then libraries, dependents before dependencies
[ -d "$APP_ASSETS" ] && ARGS+=(-A "$APP_ASSETS")
[ -n "$EXTRA_JOINED" ] && ARGS+=(--extra-packages "$EXTRA_JOINED")

# aapt1 prints thousands of harmless warnings for android-ext.apk ids; keep them in a log
if ! "$AAPT" "${ARGS[@]}" > "$W/aapt.log" 2>&1; then
  grep -vE 'ResourceType W|Package not found for resource #0101' "$W/aapt.log" || true
  echo "android-resources: aapt failed (full log: $W/aapt.log)"
  exit 1
fi

# library R classes: names from the AAR's R.txt, ids from the app's R.txt. Symbols the app build lacks
# (resources that exist only in the dropped -v30+ dirs, stale entries) get 0 / {} and are counted.
MISSING_SYMS=0
for pkg in "${!LIB_RTXT[@]}"; do
  out=$GEN/${pkg//.//}/R.java
  mkdir -p "$(dirname "$out")"
  # shellcheck disable=SC2086
  n=$(awk -v pkg="$pkg" -v out="$out" '
    FNR == NR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; next }
    NF >= 3 && !(($2 " " $3) in seen) {
      seen[$2 " " $3] = 1
      if (!($2 in tn)) { tn[$2] = ++nt; tname[nt] = $2 }
      c = ++cnt[$2]; nm[$2, c] = $3; jt[$2, c] = $1
    }
    END {
      miss = 0
      print "/* Generated by tools/android-resources.sh from R.txt. */" > out
      print "package " pkg ";\n\npublic final class R {" > out
      for (i = 1; i <= nt; i++) {
        t = tname[i]
        print "  public static final class " t " {" > out
        for (c = 1; c <= cnt[t]; c++) {
          k = t " " nm[t, c]
          if (k in val) v = val[k]; else { v = (jt[t, c] == "int[]") ? "{ }" : "0"; miss++ }
          print "    public static final " jt[t, c] " " nm[t, c] " = " v ";" > out
        }
        print "  }" > out
      }
      print "}" > out
      print miss
    }' "$W/R.txt" ${LIB_RTXT[$pkg]})
  MISSING_SYMS=$((MISSING_SYMS + n))
done

# R2: same ids as R, a separate class for Butterknife's @BindView(R2.id.x) (R fields are final already)
for p in "$APP_PACKAGE" "${own[@]}"; do
  [ -n "$p" ] || continue
  f=$GEN/${p//.//}/R.java
  sed -e 's/^public final class R {/public final class R2 {/' "$f" > "${f%R.java}R2.java"
done

# BuildConfig, as the Android Gradle plugin writes it (versions from the manifest)
if [ -n "${BUILDCONFIG_PACKAGE:-}" ]; then
  vcode=$(grep -o 'android:versionCode="[^"]*"' "$MANIFEST" | cut -d'"' -f2)
  vname=$(grep -o 'android:versionName="[^"]*"' "$MANIFEST" | cut -d'"' -f2)
  out=$GEN/${BUILDCONFIG_PACKAGE//.//}/BuildConfig.java
  mkdir -p "$(dirname "$out")"
  cat > "$out" <<JAVA
/* Generated by tools/android-resources.sh. */
package $BUILDCONFIG_PACKAGE;

public final class BuildConfig {
  public static final boolean DEBUG = $([ "${BUILD_TYPE:-release}" = debug ] && echo true || echo false);
  public static final String APPLICATION_ID = "$APP_PACKAGE";
  public static final String BUILD_TYPE = "${BUILD_TYPE:-release}";
  public static final int VERSION_CODE = ${vcode:-1};
  public static final String VERSION_NAME = "${vname:-1.0}";
}
JAVA
fi

t1=$(date +%s%N)
echo "android-resources: ${#MAIN_AARS[@]} AARs (+${#TEST_AARS[@]} test), ${#RES_DIRS[@]} res dirs," \
  "${#LIB_RTXT[@]} library R classes from R.txt ($MISSING_SYMS symbols absent -> 0)," \
  "app.ap_ $(( $(stat -c %s "$BUILD_DIR/app.ap_") / 1024 )) KiB, $(( (t1 - t0) / 1000000 )) ms"
