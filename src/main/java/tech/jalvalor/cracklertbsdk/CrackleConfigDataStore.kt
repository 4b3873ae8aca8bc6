package tech.jalvalor.cracklertbsdk

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** The RTB client's stored settings (rate limits, block and expiry times, the bid server's values). */
val Context.crackleConfigDataStore: DataStore<Preferences> by preferencesDataStore(name = "crackle_rtb_config")
