// Stand-in for the ByteDance SDK's plugin proxy activity on AppCompat, in which the SDK shows
// full-screen ads.
package com.bytedance.pangle.activity;

import androidx.appcompat.app.AppCompatActivity;

public class GenerateProxyAppCompatActivity extends AppCompatActivity {
}
