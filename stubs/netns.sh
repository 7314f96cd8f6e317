#!/bin/sh
# Stand-in for the TV's LAN: runs its arguments inside a loopback-only network namespace (needs root).
# Usage: stubs/netns.sh <command> [args...]
set -e
[ $# -gt 0 ] || { echo "usage: $0 command [args...]" >&2; exit 2; }
exec unshare -n -- sh -c '
	set -e
	ip link set lo up
	ip link set lo multicast on
	ip route add default dev lo
	ip route add 224.0.0.0/4 dev lo
	exec "$@"
' netns "$@"
