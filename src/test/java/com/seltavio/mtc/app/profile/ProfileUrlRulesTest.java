/*
 * Feeds addresses through ProfileService's URL rules and checks either the profile that comes back
 * or the error code of the refusal. typed puts a typed address into a Profile with an empty name
 * and runs validateURL, while link parses a single-click link into a Uri for parseAndValidate.
 */
package com.seltavio.mtc.app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.net.Uri;

import com.seltavio.mtc.MTCTestCase;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.framework.exception.DataValidationException;
import com.seltavio.mtc.framework.util.Base64Util;

import org.junit.Test;

/** The rules that turn what the user typed, pasted or clicked into a profile's server address. */
public class ProfileUrlRulesTest extends MTCTestCase {

	private static Profile typed(String url) throws DataValidationException {
		Profile profile = new Profile();
		profile.setServer(url);
		profile.setProfileName("");
		return new ProfileService().validateURL(profile);
	}

	private static Profile link(String link) throws DataValidationException {
		return new ProfileService().parseAndValidate(Uri.parse(link), true);
	}

	/**
	 * Returns the DataValidationException's error code; fail throws an AssertionError, which this
	 * catch does not take, so an accepted link fails the test and the final return 0 is not
	 * reached in a passing run.
	 */
	private static int refusal(String link) {
		try {
			link(link);
			fail(link);
		} catch (DataValidationException e) {
			return e.getErrorCode();
		}
		return 0;
	}

	@Test
	public void typedAddressesBecomeHttpsWithAPort() throws Exception {
		Profile pasted = typed("https://files.example.com");
		// A bare https address gets the default port 443, and getServerTemp keeps the host, port
		// and path without the scheme.
		assertEquals("https://files.example.com:443", pasted.getServer());
		assertEquals("files.example.com", pasted.getServerTemp());
		Profile withPort = typed("http://files.example.com:8443/dir");
		// http is turned into https, and the explicit port and path are kept.
		assertEquals("https://files.example.com:8443/dir", withPort.getServer());
		assertEquals("files.example.com:8443/dir", withPort.getServerTemp());
		// An address without a scheme becomes https, and the doubled slash before dir collapses to
		// one.
		assertEquals("https://files.example.com:443/dir", typed("files.example.com//dir").getServer());
		assertEquals("https://192.168.1.5:443", typed("192.168.1.5").getServer());
		// The String overload returns the normalised address itself instead of a Profile.
		assertEquals("https://files.example.com:443", new ProfileService().validateURL("files.example.com"));
		assertEquals("https://files.example.com:8443/a", new ProfileService().validateURL("https://files.example.com:8443/a"));
	}

	@Test
	public void singleClickLinksCarryUserPasswordAndAddress() throws Exception {
		// The user part of the link gives the username and password, and the profile name asserted
		// below is "example", taken from the host files.example.com.
		Profile plain = link("mtcapp://user:pw@files.example.com:8443/dir");
		assertEquals("user", plain.getUsername());
		// pasted with the web scheme in front
		assertEquals("user", new ProfileService().parseAndValidate(Uri.parse("http://mtcapp://user:pw@files.example.com:8443"), false).getUsername());
		assertEquals("pw", plain.getPassword());
		assertEquals("https://files.example.com:8443/dir", plain.getServer());
		assertEquals("example", plain.getProfileName());

		// The path form, with the scheme as its own segment, is accepted too; without a port, 443
		// is added.
		Profile withScheme = link("mtcapp/https/user:pw@files.example.com");
		assertEquals("user", withScheme.getUsername());
		assertEquals("https://files.example.com:443", withScheme.getServer());

		// The credentials and the address can also arrive Base64-encoded inside the link.
		Profile encoded = link("mtcapp://" + Base64Util.encodeToBase64("user:pw@files.example.com:8443") + "/");
		assertEquals("pw", encoded.getPassword());
		assertEquals("https://files.example.com:8443", encoded.getServer());

		// A link without a user part gives an empty username, not null.
		Profile noUser = link("mtcapp://files.example.com");
		assertEquals("", noUser.getUsername());
		assertEquals("https://files.example.com:443", noUser.getServer());

		// A plain https link is refused with code 1008, and a port above 65535 with code 1011.
		assertEquals(1008, refusal("https://user:pw@files.example.com"));
		assertEquals(1011, refusal("mtcapp://user:pw@files.example.com:99999"));
	}
}
