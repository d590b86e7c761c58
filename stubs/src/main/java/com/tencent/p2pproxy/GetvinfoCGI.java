// Stand-in for the closed P2P proxy's com.tencent.p2pproxy.GetvinfoCGI: a getvinfo request made in
// Java, as the non-P2P engine stand-in makes it.
package com.tencent.p2pproxy;

public class GetvinfoCGI extends com.tencent.nonp2pproxy.GetvinfoCGI {
}
