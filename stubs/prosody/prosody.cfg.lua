-- Configures Debian's prosody as the push server's XMPP part for tests (scripts/test starts it).
interfaces = { "127.0.0.1" }
c2s_ports = { 15222 }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = true
run_as_root = true
modules_enabled = { "roster"; "saslauth"; "register" }
modules_disabled = { "s2s"; "http"; "tls" }
data_path = "target/prosody"
pidfile = "prosody.pid" -- under data_path
log = { info = "target/prosody/prosody.log" }

VirtualHost "127.0.0.1"
