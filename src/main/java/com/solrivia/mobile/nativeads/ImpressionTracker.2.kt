package com.solrivia.mobile.nativeads
