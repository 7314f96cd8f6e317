# Stand-in helpers shared by the device commands in stubs/bin (sourced by them, never run).
STUB_BIN=$(cd "$(dirname "$0")" && pwd -P)

# Appends one line (time, what was asked) to the command log.
stub_log() {
	printf '%s %s\n' "$(date '+%Y-%m-%d %H:%M:%S')" "$*" >> "${TUZI_STUB_LOG:-/tmp/tuzi-stub-commands.log}"
}

# Runs the host's own command of that name, found on PATH past stubs/bin (never a stand-in).
stub_real() {
	_name=$1
	shift
	_ifs=$IFS
	IFS=:
	for _dir in $PATH; do
		IFS=$_ifs
		if [ -n "$_dir" ] && [ -x "$_dir/$_name" ] && [ ! -d "$_dir/$_name" ] \
			&& [ "$(cd "$_dir" 2>/dev/null && pwd -P)" != "$STUB_BIN" ]; then
			"$_dir/$_name" "$@"
			return
		fi
	done
	IFS=$_ifs
	echo "$_name: not found" >&2
	return 127
}

# True when the path is the app's own files directory or lies under it: after resolving . .. and links,
# some directory on it is named "files" and its parent is "com.prirofen.tuzihelper" (a device's
# /data/data/<package>/files) or "com.prirofen.tuzihelper-dataDir" (Robolectric's data directory).
stub_in_app_files() {
	_p=$(realpath -m -- "$1") || return 1
	while [ "$_p" != / ] && [ -n "$_p" ]; do
		case "$(basename "$(dirname "$_p")")/$(basename "$_p")" in
		com.prirofen.tuzihelper/files | com.prirofen.tuzihelper-dataDir/files) return 0 ;;
		esac
		_p=$(dirname "$_p")
	done
	return 1
}
