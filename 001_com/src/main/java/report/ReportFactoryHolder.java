/*
 * Static holder for the report listener factory, limited to library use. It starts with a factory
 * that returns no listener, so PlayerReportHandler registers only itself until setFactory installs
 * another.
 */
package report;

import androidx.annotation.RestrictTo;

import com.tencent.qqlive.modules.vb.playerplugin.export.report.IReportPlayerEventListenerFactory;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ReportFactoryHolder {
    final private static IReportPlayerEventListenerFactory defaultFactory = player -> null;

    private static IReportPlayerEventListenerFactory factory = defaultFactory;

    public static IReportPlayerEventListenerFactory getFactory() {
        return factory;
    }

    public static void setFactory(IReportPlayerEventListenerFactory factory) {
        ReportFactoryHolder.factory = factory;
    }
}
