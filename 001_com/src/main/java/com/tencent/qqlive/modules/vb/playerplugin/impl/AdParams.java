/*
 * Empty class with no fields or methods; VMTVideoInfo holds one in its adParams field.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl;

public class AdParams {
}
