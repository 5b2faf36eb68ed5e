#!/usr/bin/env bash
# Stand-in for the board's turnOff script: records the request in requests.log beside it and
# powers nothing down.
echo "$(date -Is) turnOff" >> "$(dirname "$0")/requests.log"
