package com.dalmeria.sdk.model;

/**
 * The base of the cutout holders (cutout.CutoutHolderG to L): each keeps the ClientConfig it was
 * built with and adds nothing else, and nothing reads a member of this base.
 */
public abstract class FullscreenAdDelegate {
}
