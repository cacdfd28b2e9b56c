#!/usr/bin/env bash
# Android resource/AAR step for the plain-Maven build (run by exec-maven-plugin in generate-sources).
#
#  1. unzips every AAR Maven resolved (ordered lists written by dependency:build-classpath)
#     into target/android/aars/<artifact>-<version>/
#  2. copies their classes.jar + libs/*.jar contents onto the classpath:
#       compile/runtime AARs -> target/classes, test-only AARs -> target/test-classes
#  3. patches AAR res/ so Debian's aapt (v1, Android 10) accepts it
#  4. builds a tiny "android" stub package with the framework attrs newer than
#     Debian's framework-res.apk (IDs taken from android-all's android.R$attr)
#  5. runs aapt: app R.java + R.txt + resources.ap_ (binary resources for Robolectric)
#  6. writes one R.java per library package from the AAR's R.txt with the final IDs
#  7. writes com/android/tools/test_config.properties for Robolectric
#
# usage: android-res.sh <basedir> <main-aars.txt> <test-aars.txt> <android-all.jar> <app-package>
#   (the two lists are written by dependency:build-classpath into target/aar-lists/)
set -euo pipefail

BASEDIR=$1; MAIN_LIST=$2; TEST_LIST=$3; ANDROID_ALL=$4; APP_PKG=$5
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

T=$BASEDIR/target
OUT=$T/android
AARS=$OUT/aars
GEN=$T/generated-sources/r-app      # app R.java (written by aapt)
GEN_LIB=$T/generated-sources/r-lib  # one R.java per library package (written below)
TESTRES=$T/generated-test-resources/robolectric
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets

for tool in "$AAPT" unzip javap; do
  command -v "$tool" >/dev/null || { echo "android-res.sh: '$tool' not found (apt-get install aapt unzip; JDK for javap)" >&2; exit 1; }
done
[ -f "$FRAMEWORK_RES" ] || { echo "android-res.sh: $FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 1; }

# API level of the -I framework (Debian bookworm: 29) and its highest public attr ID
# (0x01010606 android:attr/identifier). Resource folders qualified with a higher API level
# are dropped: they reference framework resources aapt cannot resolve (system_* colors...).
FRAMEWORK_API=$("$AAPT" dump badging "$FRAMEWORK_RES" 2>/dev/null | sed -n "s/^sdkVersion:'\([0-9]*\)'.*/\1/p")
FRAMEWORK_MAX_ATTR=$("$AAPT" dump resources "$FRAMEWORK_RES" 2>/dev/null |
  sed -n -E 's#.*spec resource (0x0101[0-9a-f]{4}) android:attr/.*#\1#p' | sort | tail -1)
[ -n "$FRAMEWORK_API" ] && [ -n "$FRAMEWORK_MAX_ATTR" ] || { echo "android-res.sh: cannot read $FRAMEWORK_RES" >&2; exit 1; }
DROP_API_FROM=$((FRAMEWORK_API + 1))
FRAMEWORK_MAX_ATTR=$((FRAMEWORK_MAX_ATTR))

# dependency:build-classpath writes one line, ':'-separated (empty file when there are none)
read_list() { [ -s "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true; }
mapfile -t MAIN_AARS < <(read_list "$MAIN_LIST")
mapfile -t ALL_AARS < <(read_list "$TEST_LIST")
TEST_AARS=()
for a in "${ALL_AARS[@]}"; do
  case " ${MAIN_AARS[*]} " in *" $a "*) ;; *) TEST_AARS+=("$a") ;; esac
done

rm -rf "$OUT" "$GEN" "$GEN_LIB" "$TESTRES"
mkdir -p "$AARS" "$GEN" "$GEN_LIB" "$TESTRES/com/android/tools" "$OUT/assets" "$T/classes" "$T/test-classes"

# ---------------------------------------------------------------- 1+2 unpack AARs
unpack() { # $1 = aar file, $2 = classes dir
  local aar=$1 dest=$AARS/$(basename "$1" .aar)
  mkdir -p "$dest"
  unzip -q -o "$aar" -d "$dest"
  for jar in "$dest/classes.jar" "$dest"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
  done
  # jar metadata that must not end up in an output directory
  rm -rf "$2/module-info.class" "$2/META-INF/versions" "$2/META-INF/MANIFEST.MF" "$2"/META-INF/*.SF "$2"/META-INF/*.RSA "$2"/META-INF/*.DSA
  return 0
}
for a in "${MAIN_AARS[@]}"; do unpack "$a" "$T/classes"; done
for a in "${TEST_AARS[@]}"; do unpack "$a" "$T/test-classes"; done

# ---------------------------------------------------------------- 3 make AAR res/ digestible for aapt v1
patch_res() { # $1 = res dir of one AAR
  local res=$1 d
  # a) folders for API levels the -I framework does not know
  for d in "$res"/*; do
    [ -d "$d" ] || continue
    if [[ $(basename "$d") =~ -v([0-9]+)(-|$) ]] && (( BASH_REMATCH[1] >= DROP_API_FROM )); then rm -rf "$d"; fi
  done
  # b) aapt2-only syntax in values: <id name=".."/>, format= on android: attrs in styleables, N% dimens
  local vals
  vals=$(find "$res" -path '*/values*' -name '*.xml' 2>/dev/null || true)
  if [ -n "$vals" ]; then
    # shellcheck disable=SC2086
    sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
      -e 's#<dimen name="([^"]+)">([^<]*%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
      $vals
  fi
  # c) <macro> (aapt2 only): inline @macro/x everywhere, then drop the definitions
  local macros script
  macros=$(grep -ho '<macro name="[^"]*">[^<]*</macro>' $vals /dev/null || true)
  if [ -n "$macros" ]; then
    script=$(mktemp)
    printf '%s\n' "$macros" | sed -E 's#<macro name="([^"]*)">[[:space:]]*([^<]*[^<[:space:]])[[:space:]]*</macro>#\1\t\2#' |
      while IFS=$'\t' read -r name value; do
        value=${value//\\/\\\\}; value=${value//&/\\&}; value=${value//#/\\#}
        printf 's#@macro/%s([^A-Za-z0-9_.]|$)#%s\\1#g\n' "$name" "$value"
      done > "$script"
    echo 's#[[:space:]]*<macro name="[^"]*">[^<]*</macro>##g' >> "$script"
    local i files
    for i in 1 2 3 4 5; do   # macros may point at macros
      files=$(grep -rl -e '@macro/' -e '<macro ' "$res" || true)
      [ -z "$files" ] && break
      # shellcheck disable=SC2086
      sed -i -E -f "$script" $files
    done
    rm -f "$script"
  fi
  # d) aapt v1 wants ids declared before an @id/ reference (aapt2 does not): use @+id/ outside values
  local xmls
  xmls=$(grep -rl --include='*.xml' '"@id/' "$res" 2>/dev/null | grep -v '/values' || true)
  # shellcheck disable=SC2086
  [ -z "$xmls" ] || sed -i 's#"@id/#"@+id/#g' $xmls
}

RES_ARGS=(-S "$APP_RES")
declare -A PKG_RTXT=()   # library package -> its R.txt file(s) (several AARs may share a package)
for a in "${ALL_AARS[@]}"; do
  dir=$AARS/$(basename "$a" .aar)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    patch_res "$dir/res"
    RES_ARGS+=(-S "$dir/res")
  fi
  [ -d "$dir/assets" ] && cp -rn "$dir/assets/." "$OUT/assets/"
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    PKG_RTXT[$pkg]+="$dir/R.txt "
  fi
done
[ -d "$APP_ASSETS" ] && cp -r "$APP_ASSETS/." "$OUT/assets/"

# ---------------------------------------------------------------- 4 framework attr stub (package "android", id 0x01)
STUB=$OUT/framework-stub
mkdir -p "$STUB/res/values"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$STUB/AndroidManifest.xml"
{
  echo '<resources>'
  javap -cp "$ANDROID_ALL" -constants 'android.R$attr' |
    sed -n -E 's/.*public static final int ([A-Za-z0-9_]+) = ([0-9]+);.*/\1 \2/p' |
    while read -r name id; do
      if (( id > FRAMEWORK_MAX_ATTR )); then
        printf '  <attr name="%s"/>\n  <public type="attr" name="%s" id="0x%08x"/>\n' "$name" "$name" "$id"
      fi
    done
  echo '</resources>'
} > "$STUB/res/values/public.xml"
"$AAPT" package -f -x -M "$STUB/AndroidManifest.xml" -S "$STUB/res" -F "$OUT/framework-stub.apk"

# ---------------------------------------------------------------- 5 aapt
cp "$MANIFEST" "$OUT/AndroidManifest.xml"
# ResourceType warnings about the stub's entry count are expected noise
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" -I "$OUT/framework-stub.apk" \
  "${RES_ARGS[@]}" \
  -A "$OUT/assets" \
  -J "$GEN" --output-text-symbols "$OUT" \
  -F "$OUT/resources.ap_" 2> >(grep -v 'ResourceType W' >&2)

# ---------------------------------------------------------------- 6 library R classes (AAR R.txt x final IDs)
missing_total=0
for pkg in "${!PKG_RTXT[@]}"; do
  [ "$pkg" = "$APP_PKG" ] && continue
  f=$GEN_LIB/${pkg//.//}/R.java
  mkdir -p "$(dirname "$f")"
  awk -v pkg="$pkg" -v out="$f" '
    FNR == NR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); typ[k] = $1; val[k] = v; next }
    { k = $2 " " $3
      if (!(k in typ)) { missing++; t = $1; v = ($1 == "int[]") ? "{ }" : "0" } else { t = typ[k]; v = val[k] }
      if (!(k in seen)) { seen[k] = 1
        if (!($2 in cls)) { cls[$2] = ++ncls; order[ncls] = $2 }
        body[$2] = body[$2] "    public static final " t " " $3 " = " v ";\n" } }
    END {
      printf "/* generated by tools/android-res.sh from the AAR R.txt and the app R.txt */\npackage %s;\n\npublic final class R {\n", pkg > out
      for (i = 1; i <= ncls; i++) printf "  public static final class %s {\n%s  }\n", order[i], body[order[i]] > out
      printf "}\n" > out
      if (missing) print missing
    }' "$OUT/R.txt" ${PKG_RTXT[$pkg]} > "$OUT/missing.tmp"
  if [ -s "$OUT/missing.tmp" ]; then missing_total=$((missing_total + $(cat "$OUT/missing.tmp"))); fi
done
rm -f "$OUT/missing.tmp"
echo "android-res.sh: ${#MAIN_AARS[@]} AARs on the classpath, ${#TEST_AARS[@]} test-only AARs," \
     "${#PKG_RTXT[@]} library R classes; framework API ${FRAMEWORK_API}, dropped -v${DROP_API_FROM}+ folders;" \
     "${missing_total} R.txt symbols not in the merged table (dropped folders, stale transitive symbols) set to 0"

# ---------------------------------------------------------------- 7 Robolectric binary-resources config
cat > "$TESTRES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$OUT/AndroidManifest.xml
android_merged_assets=$OUT/assets
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
PROPS
