package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts that logged in on this device, newest first; the first one is the current user.
 * Each entry keeps what a later login or request needs again: login name, ticket, uid, account
 * id (UserAccount.getSessionId) and the session id and sign of its last login
 * (UserAccount.getNickName / getEmail, named after the server keys sessionId / sessionSign).
 * Kept as a JSON array in its own preferences file.
 */
public final class AccountStore {
    private static final String PREFS = "anzhi_account_cache";
    private static final String KEY_ACCOUNTS = "accounts";

    private static AccountStore instance;

    private final Context context;
    private final Object lock = new Object();

    private AccountStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AccountStore getInstance(Context context) {
        if (instance == null) {
            instance = new AccountStore(context);
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private JSONArray load() {
        try {
            return new JSONArray(prefs().getString(KEY_ACCOUNTS, "[]"));
        } catch (Exception e) {
            Logger.error(e);
            return new JSONArray();
        }
    }

    private void store(JSONArray entries) {
        prefs().edit().putString(KEY_ACCOUNTS, entries.toString()).commit();
    }

    private static UserAccount toAccount(JSONObject entry) {
        UserAccount account = new UserAccount();
        account.setAccount(entry.optString("account"));
        account.setTicket(entry.optString("ticket"));
        account.setUid(entry.optString("uid"));
        account.setSessionId(entry.optString("accountId"));
        account.setNickName(entry.optString("sessionId"));
        account.setEmail(entry.optString("sessionSign"));
        return account;
    }

    /** Index of the entry whose login name (field "account") or account id equals the value, or -1. */
    private static int indexOf(JSONArray entries, String field, String value) {
        if (TextUtils.isEmpty(value)) {
            return -1;
        }
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            if (entry != null && value.equalsIgnoreCase(entry.optString(field))) {
                return i;
            }
        }
        return -1;
    }

    private String read(String field, String value, String wanted) {
        synchronized (lock) {
            JSONArray entries = load();
            int index = indexOf(entries, field, value);
            return index < 0 ? null : entries.optJSONObject(index).optString(wanted);
        }
    }

    /** Puts the account first (it becomes the current user), replacing its older entry. */
    public void saveAccount(UserAccount account) {
        if (account == null || TextUtils.isEmpty(account.getAccount())) {
            return;
        }
        synchronized (lock) {
            JSONArray entries = load();
            JSONArray updated = new JSONArray();
            try {
                JSONObject entry = new JSONObject();
                entry.put("account", account.getAccount());
                entry.put("ticket", account.getTicket());
                entry.put("uid", account.getUid());
                entry.put("accountId", account.getSessionId());
                entry.put("sessionId", account.getNickName());
                entry.put("sessionSign", account.getEmail());
                updated.put(entry);
                for (int i = 0; i < entries.length(); i++) {
                    JSONObject old = entries.optJSONObject(i);
                    if (old != null && !account.getAccount().equalsIgnoreCase(old.optString("account"))) {
                        updated.put(old);
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
                return;
            }
            store(updated);
        }
    }

    public List<UserAccount> getAccounts() {
        synchronized (lock) {
            JSONArray entries = load();
            List<UserAccount> accounts = new ArrayList<UserAccount>();
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.optJSONObject(i);
                if (entry != null) {
                    accounts.add(toAccount(entry));
                }
            }
            return accounts;
        }
    }

    /** The account saved last, or null. */
    public UserAccount getCurrentUser() {
        List<UserAccount> accounts = getAccounts();
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    /** The uid of the current user, or null. */
    public String getStoredUid() {
        UserAccount current = getCurrentUser();
        return current == null ? null : current.getUid();
    }

    public String getSavedTicket(String account) {
        return read("account", account, "ticket");
    }

    public String getStoredSessionId(String account) {
        return read("account", account, "sessionId");
    }

    public String getStoredSessionSign(String account) {
        return read("account", account, "sessionSign");
    }

    /** The session id of the account with the given account id. */
    public String getCachedSessionId(String accountId) {
        return read("accountId", accountId, "sessionId");
    }

    public String getCachedSessionSign(String accountId) {
        return read("accountId", accountId, "sessionSign");
    }

    /** The uid stored for the account id, else for the login name, else null. */
    public String findUid(String accountId, String account) {
        String uid = read("accountId", accountId, "uid");
        return TextUtils.isEmpty(uid) ? read("account", account, "uid") : uid;
    }

    public void removeAccount(String account) {
        synchronized (lock) {
            JSONArray entries = load();
            int index = indexOf(entries, "account", account);
            if (index >= 0) {
                JSONArray updated = new JSONArray();
                for (int i = 0; i < entries.length(); i++) {
                    if (i != index) {
                        updated.put(entries.opt(i));
                    }
                }
                store(updated);
            }
        }
    }

    /** Removes the account (the login history page hands its password along too). */
    public void remove(String account, String password) {
        removeAccount(account);
    }
}
