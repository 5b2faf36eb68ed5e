#!/usr/bin/env bash
# Stand-in for the board's getNetConfig script: prints a DHCP flag, then the four numbers of the
# IP address, mask, gateway, DNS 1 and DNS 2, one a line. It reports what setNetConfig.sh last
# saved beside it, and before that this machine's own IPv4 settings.
saved="$(dirname "$0")/netconfig.saved"
if [ -f "$saved" ]; then
  set -- $(cat "$saved")
  dhcp=$1 ip=$2 mask=$3 gateway=$4 dns1=$5 dns2=$6
else
  dhcp=true
  dev=$(ip -4 route show default 2>/dev/null | awk '{print $5; exit}')
  [ -n "$dev" ] || dev=$(ip -4 -o addr show scope global 2>/dev/null | awk '{print $2; exit}')
  cidr=$(ip -4 -o addr show dev "$dev" 2>/dev/null | awk '{print $4; exit}')
  ip=${cidr%/*}
  prefix=${cidr#*/}
  bits=$(( prefix > 0 ? (0xffffffff << (32 - prefix)) & 0xffffffff : 0 ))
  [ -n "$cidr" ] && mask="$((bits >> 24 & 255)).$((bits >> 16 & 255)).$((bits >> 8 & 255)).$((bits & 255))"
  gateway=$(ip -4 route show default 2>/dev/null | awk '{print $3; exit}')
  dns=($(awk '$1 == "nameserver" && $2 ~ /^[0-9.]+$/ {print $2}' /etc/resolv.conf 2>/dev/null))
  dns1=${dns[0]} dns2=${dns[1]}
fi
echo "$dhcp"
for address in "$ip" "$mask" "$gateway" "$dns1" "$dns2"; do
  echo "${address:-0.0.0.0}" | tr . '\n'
done
