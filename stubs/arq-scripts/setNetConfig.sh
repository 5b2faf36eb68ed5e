#!/usr/bin/env bash
# Stand-in for the board's setNetConfig script: takes the DHCP flag, IP address, mask, gateway,
# DNS 1, DNS 2 and restart flag, and saves them beside it for getNetConfig.sh. It changes nothing
# on this machine.
echo "$1 $2 $3 $4 $5 $6" > "$(dirname "$0")/netconfig.saved"
