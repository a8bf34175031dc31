package io.tb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** What every phone has and Robolectric's default device lacks, as io.tb reads it: a signed package and a mobile network. */
public class Phone {
	/** The app's signing certificate (self-signed RSA). */
	static final String CERT = "MIIBODCB46ADAgECAghrUDT8UuFAPzANBgkqhkiG9w0BAQsFADAPMQ0wCwYDVQQDEwR3a3oyMCAXDTI2MTIxMDIxNDU0NFoYDzIxMjYxMTE2MjE0NTQ0WjAPMQ0wCwYDVQQDEwR3a3oyMFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAL38W4HP2sEOhHekuysdNwT2e8Pc57N4wqwyXYWzedNCEUOo5XQ1CvOrJSIypkX4W70X9QUe3vpEIIF1WCWKhbMCAwEAAaMhMB8wHQYDVR0OBBYEFN52jZfrs9SS7HvcfLAGShIoiizuMA0GCSqGSIb3DQEBCwUAA0EAPx25PEpxzTh50qdOKK9s/lWuBUOZtwQpe81CIz8997B+bk38YhL/R3zdv3rNPV01/wIDHnVVPCSx5YKdCmKrhQ==";

	/** The package signed by CERT, on a mobile network that is up. */
	public static void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric's package has no signatures by default. The launch label's signature is
		// built from this one, and the logger test expects 128 characters.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature(Base64.decode(CERT, 0)) };
		network(true);
	}

	/** A mobile network (as a device reports it: type name and APN) that is up or down; Wi-Fi off. */
	public static void network(boolean up) {
		// The arguments are the state, type, subtype 0, isAvailable true, and isConnected equal to
		// up.
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, up);
		// newInstance leaves the type name unset, so it is set by reflection to what a device
		// reports.
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		shadowOf(mobile).setExtraInfo("cmnet");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		// Wi-Fi exists but is disconnected.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));
		// The active network stays mobile even when down, so code reading it sees a disconnected
		// network rather than null.
		shadowOf(cm).setActiveNetworkInfo(mobile);
	}
}
