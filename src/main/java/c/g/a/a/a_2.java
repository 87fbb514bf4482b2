package c.g.a.a;

import com.dalberel.molin.core.AppExtend;

/**
 * Leaving the welcome screen with Back: the app stops what it asked the server for, so no
 * pending answer opens another screen after the user left.
 */
public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 b() {
        return INSTANCE;
    }

    public void a() {
        AppExtend.getRequestQueue().cancelAll(request -> true);
    }
}
