package unnamed;

import java.lang.reflect.Field;
import java.net.InetAddress;

import org.apache.http.HttpEntity;
import org.apache.http.HttpInetConnection;
import org.apache.http.conn.BasicManagedEntity;

public final class RemoteAddressFinder {

	// Reads the remote address of the connection behind the entity (its private field)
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

			// the managed connection knows its peer, whichever HttpClient version wraps the socket
			ia = ((HttpInetConnection) obj).getRemoteAddress();
		} catch (Exception ex) {
		}
		return ia;
	}
}
