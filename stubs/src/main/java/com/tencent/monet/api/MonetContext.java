// Stand-in for the closed Monet GPU post-processing SDK (com.tencent.monet): a renderer is not
// rebuilt here; this keeps the SDK's objects and their settings so the project's code runs.
package com.tencent.monet.api;

/**
 * The rendering context of one processor; modules and streams are created in it.
 */
public class MonetContext {
    private final IMonetProcessor processor;

    MonetContext(IMonetProcessor processor) {
        this.processor = processor;
    }

    public IMonetProcessor getProcessor() {
        return processor;
    }
}
