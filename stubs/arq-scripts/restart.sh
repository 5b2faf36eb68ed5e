#!/usr/bin/env bash
# Stand-in for the board's restart script: records the request in requests.log beside it and
# restarts nothing.
echo "$(date -Is) restart" >> "$(dirname "$0")/requests.log"
