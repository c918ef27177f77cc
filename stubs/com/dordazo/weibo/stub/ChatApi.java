// Stands in for the app's server (see StubServer): private letters.
package com.dordazo.weibo.stub;

import static com.dordazo.weibo.stub.StubServer.ok;
import static com.dordazo.weibo.stub.StubServer.on;
import static com.dordazo.weibo.stub.StubServer.store;
import static com.dordazo.weibo.stub.StubServer.userJson;

import com.dordazo.weibo.stub.Store.Letter;
import com.dordazo.weibo.stub.Store.User;
import com.dordazo.weibo.stub.StubServer.Fail;
import com.dordazo.weibo.stub.StubServer.Req;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

class ChatApi {

	/** the key the app's PeopleTCoderUtil encrypts userName and password with (SendsxActivity) */
	static final String KEY = "ENCRYPT_KEY_PLACEHOLDER";

	static void register() {
		// the letters between the caller and userId, newest first, with both users ([caller, other]);
		// [] when there are none
		on("/private/usertimeline.action", req -> {
			User me = caller(req);
			User other = other(req);
			JSONArray letters = new JSONArray();
			for (int i = store.letters.size() - 1; i >= 0; i--) {
				Letter l = store.letters.get(i);
				if (l.from == me.userId && l.to == other.userId || l.from == other.userId && l.to == me.userId) {
					letters.put(new JSONObject().put("privMsgId", l.id).put("posttime", l.time)
							.put("contentBody", l.body).put("sendUserId", l.from));
				}
			}
			if (letters.length() == 0) {
				return ok(new JSONArray());
			}
			JSONArray users = new JSONArray().put(userJson(me, me.userId)).put(userJson(other, me.userId));
			return ok(new JSONObject().put("user", users).put("privatemsg", letters));
		});
		on("/private/create.action", req -> {
			User me = caller(req);
			User other = other(req);
			String body = req.str("msgContent");
			if (body.trim().length() == 0) {
				throw new Fail("empty letter");
			}
			Letter l = new Letter();
			l.id = store.id();
			l.from = me.userId;
			l.to = other.userId;
			l.body = body;
			l.time = store.now();
			store.letters.add(l);
			return ok(null);
		});
		// a letter is deleted by its sender or its receiver
		on("/private/destroy.action", req -> {
			User me = caller(req);
			int id = req.num("msgId");
			for (Letter l : store.letters) {
				if (l.id == id && (l.from == me.userId || l.to == me.userId)) {
					store.letters.remove(l);
					return ok(null);
				}
			}
			throw new Fail("no such letter");
		});
	}

	static User other(Req req) {
		User other = store.user(req.num("userId"));
		if (other == null) {
			throw new Fail("no such user");
		}
		return other;
	}

	/** the caller; SendsxActivity sends userName and password DES-encrypted with the app's key */
	static User caller(Req req) {
		String name = req.params.get("userName");
		if (name != null && store.userByLogin(name) == null) {
			req.params.put("userName", decrypt(name));
			req.params.put("password", decrypt(req.str("password")));
		}
		return req.user();
	}

	static String decrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE,
					SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
			return new String(cipher.doFinal(Base64.getDecoder().decode(text)), "UTF-8");
		} catch (Exception e) {
			throw new Fail("wrong user name");
		}
	}
}
