package com.brilavan.core.kinetic.util.mock

import android.app.Application
import android.content.ContextWrapper

/** The application's context, handed to MockActivity as its base context. */
class ContextDelegate(application: Application) : ContextWrapper(application)
