package com.miradex.shargo.walkthrough;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Walkthrough screen of SGSplashA's walkthrough branch, which never runs there (it takes
 * "walkthroughAlreadyShown" as true); SGAccessA shows the walkthrough slides.
 */
public class SGWalkthroughA extends AppCompatActivity {
}
