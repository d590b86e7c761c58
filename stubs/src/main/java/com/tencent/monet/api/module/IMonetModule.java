// Stand-in for the closed Monet GPU post-processing SDK (com.tencent.monet): a renderer is not
// rebuilt here; this keeps the SDK's objects and their settings so the project's code runs.
package com.tencent.monet.api.module;

public interface IMonetModule {
    String getModuleName();
}
