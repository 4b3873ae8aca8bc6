package tech.jalvalor.core_sdk.core
