-- Stand-in for the Easemob chat server: a local Prosody (Debian's prosody package) that the chat
-- SDK stand-in (stubs/sdk/com/easemob) talks to over XMPP. Listens on this machine only.
-- Started by start.sh, which also sets CHAT_DATA (data directory).

local data = os.getenv("CHAT_DATA") or "/tmp/chatserver"
data_path = data
pidfile = data .. "/prosody.pid"
run_as_root = true
certificates = data

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_interfaces = { "127.0.0.1" }
s2s_ports = { }
http_ports = { }
https_ports = { }
component_ports = { }

modules_enabled = {
	"roster"; "saslauth"; "disco"; "ping"; "presence"; "message"; "offline";
}
modules_disabled = { "s2s"; "tls"; "http"; "posix_syslog" }

authentication = "internal_hashed"
storage = "internal"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true

log = { info = data .. "/prosody.log" }

VirtualHost "localhost"

-- Group chats (the family groups f_<id>): rooms made on first entry.
Component "conference.localhost" "muc"
	muc_room_locking = false
