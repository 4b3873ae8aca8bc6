package com.solrivia.bidservice
