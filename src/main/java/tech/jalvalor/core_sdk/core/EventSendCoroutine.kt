package tech.jalvalor.core_sdk.core

// Edit action that stores the given value under LocalStorage.valueKey
internal fun storeValueAction(value: String): suspend (KeyValueStore.Editor) -> Unit =
    { editor ->
        editor.put(LocalStorage.valueKey, value)
    }
