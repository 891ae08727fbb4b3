-- The real XMPP server (Debian's prosody) for runs and tests: loopback only, no TLS, PLAIN auth
-- (Smack 3.2.1 has no SCRAM), no s2s. Started by stubs/prosody/with-prosody.sh.
run_as_root = true
pidfile = "/tmp/om-prosody/prosody.pid"
data_path = "/tmp/om-prosody/data"
certificates = "/tmp/om-prosody/certs"
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
modules_enabled = { "roster", "saslauth", "disco", "ping", "posix" }
modules_disabled = { "s2s", "offline" }
authentication = "internal_plain"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
log = {
	{ levels = { min = "info" }, to = "file", filename = "/tmp/om-prosody/prosody.log" };
}
VirtualHost "localhost"
