/*
 * Supplies app metadata as an AppData for callers to read.
 */
package com.solrivia.bidservice

interface AppDataService {
    fun getAppData(): AppData
}
