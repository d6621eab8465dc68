package com.selrator.config

/**
 * The app config's "webviewToken" block; nothing reads its contents.
 */
class WebviewToken
