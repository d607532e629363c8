#!/usr/bin/env bash
# Prints a public.xml that gives each resource the res folders define the id R.java holds for it,
# so the R that aapt makes is the R.java the code compiles against. Debian's aapt wants attr as
# type 1: the ids of attr's type and of type 1 are given the other way round here, and
# SwapTypeIds.java swaps them back in the package aapt makes.
# Usage: public-xml.sh R.java res-dir...
set -eu
rjava=$1; shift
attr_type=$(awk '/class attr/ {getline; gsub(";", "", $7); print int($7 / 65536) % 256; exit}' "$rjava")
{
  # names the res folders define, as "type name" (a value resource's dots become R's underscores)
  for res in "$@"; do
    [ -d "$res" ] || continue
    for dir in "$res"/*/; do
      type=$(basename "$dir"); type=${type%%-*}
      if [ "$type" = values ]; then
        cat "$dir"*.xml | tr '\n' ' ' | grep -oE '<(string|color|dimen|style|array|string-array|integer-array|attr|bool|integer|item type="[a-z]+")[^>]* name="[^"]+"' |
          sed -E 's/^<item type="([a-z]+)".*name="([^"]+)"/\1 \2/; s/^<(string-array|integer-array)[^>]* name="([^"]+)"/array \2/; s/^<([a-z]+)[^>]* name="([^"]+)"/\1 \2/'
      else
        for f in "$dir"*; do n=$(basename "$f"); echo "$type ${n%%.*}"; done
      fi
    done
  done | sort -u
  echo "--"
  # R.java: "type name id"
  awk '/public static final class/ {t=$5} /public static final int [A-Za-z_0-9]+ = [0-9]+;/ {gsub(";","",$7); print t, $5, $7}' "$rjava"
} | awk -v swap="$attr_type" '
  BEGIN { print "<?xml version=\"1.0\" encoding=\"utf-8\"?>"; print "<resources>" }
  $0 == "--" { r = 1; next }
  !r { key = $1 " " $2; gsub(/\./, "_", key); defined[key] = $2; next }
  $1 == "styleable" { next }
  { t = int($3 / 65536) % 256; if (t == 1) $3 += (swap - 1) * 65536; else if (t == swap) $3 -= (swap - 1) * 65536 }
  $1 == "id" { printf "  <item type=\"id\" name=\"%s\"/>\n  <public type=\"id\" name=\"%s\" id=\"0x%08x\"/>\n", $2, $2, $3; next }
  ($1 " " $2) in defined { printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", $1, defined[$1 " " $2], $3 }
  END { print "</resources>" }'
