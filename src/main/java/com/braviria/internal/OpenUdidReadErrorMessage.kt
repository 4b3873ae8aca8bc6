/*
 * Lambda giving the fixed log text for a failed OpenUDID read.
 */
package com.braviria.internal

internal val OpenUdidReadErrorMessage = { "Couldn't read the stored OpenUDID" }
