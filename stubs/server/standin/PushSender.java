// Stands in for the push server's sending part: an XMPP client that sends notification IQs (androidpn:iq:notification).
package standin;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

import java.util.UUID;

public class PushSender {

	private final XMPPConnection connection;

	/** Connects to the XMPP server at host:port, registers an account of its own and logs in. */
	public PushSender(String host, int port) throws XMPPException {
		ConnectionConfiguration config = new ConnectionConfiguration(host, port);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		connection = new XMPPConnection(config);
		connection.connect();
		String name = "push-" + UUID.randomUUID();
		connection.getAccountManager().createAccount(name, name);
		connection.login(name, name, "server");
	}

	/** Sends a notification to the full JID; false when the server bounces it (that resource is not online). */
	public boolean send(String jid, String id, String title, String message, String messageType) {
		final String xml = "<notification xmlns=\"androidpn:iq:notification\"><id>" + id + "</id><title>"
				+ StringUtils.escapeForXML(title) + "</title><message>" + StringUtils.escapeForXML(message)
				+ "</message><messageType>" + messageType + "</messageType></notification>";
		IQ iq = new IQ() {
			public String getChildElementXML() {
				return xml;
			}
		};
		iq.setType(IQ.Type.SET);
		iq.setTo(jid);
		PacketCollector collector = connection.createPacketCollector(new PacketIDFilter(iq.getPacketID()));
		connection.sendPacket(iq);
		Packet reply = collector.nextResult(1000);
		collector.cancel();
		return reply == null || ((IQ) reply).getType() != IQ.Type.ERROR;
	}

	public void close() {
		connection.disconnect();
	}
}
