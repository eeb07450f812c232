package com.xc.app.five_eight_four.register;

import android.support.v7.app.AppCompatActivity;

import com.xc.app.five_eight_four.AppTest;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** What the registration, QR code and unit tests share: whether an account can log in, screen titles, pages the server serves. */
abstract class ScreenTest extends AppTest {

    /** A real login request; true when the server lets this account in. */
    static boolean canLogIn(String account, String password) throws Throwable {
        return loginResponse(account, password).getState() == 1;
    }

    static String title(AppCompatActivity screen) {
        return screen.getSupportActionBar().getTitle().toString();
    }

    /** What the server answers at this address, as a browser would load it. */
    static String open(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }
}
