package com.miradex.shargo.walkthrough;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Walkthrough screen that SGSplashA opens while "walkthroughAlreadyShown" is false.
 */
public class SGWalkthroughA extends AppCompatActivity {
}
