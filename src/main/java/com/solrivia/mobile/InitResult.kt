package com.solrivia.mobile

/**
 * What SolriviaMobile.init returns: InitSuccess or InitFailure.
 */
public sealed class InitResult

public object InitSuccess : InitResult()
