package unnamed;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;

import org.apache.http.HttpEntity;
import org.apache.http.conn.BasicManagedEntity;
import org.apache.http.impl.SocketHttpClientConnection;
import org.apache.http.impl.conn.AbstractClientConnAdapter;

public final class RemoteAddressFinder {

	// Reads the remote address through the private fields of the connection behind the entity
	public static InetAddress getRemoteAddress(HttpEntity httpEntity) {
		if (httpEntity == null) {
			return null;
		}
		InetAddress ia = null;
		try {
			Field field = BasicManagedEntity.class
					.getDeclaredField("managedConn");
			field.setAccessible(true);
			Object obj = field.get(httpEntity);

			field = AbstractClientConnAdapter.class
					.getDeclaredField("wrappedConnection");
			field.setAccessible(true);
			obj = field.get(obj);

			field = SocketHttpClientConnection.class
					.getDeclaredField("socket");
			field.setAccessible(true);
			obj = field.get(obj);

			Socket socket = (Socket) obj;
			ia = socket.getInetAddress();
		} catch (Exception ex) {
		}
		return ia;
	}
}
