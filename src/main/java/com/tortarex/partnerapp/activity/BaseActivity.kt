package com.tortarex.partnerapp.activity

import androidx.appcompat.app.AppCompatActivity

/** Base of the screens that set a Toolbar as their action bar. */
open class BaseActivity : AppCompatActivity()
