// Stand-in for the LayaAir engine's runtime-proxy interface: the host hands one to the engine.
package layaair.game.IMarket;

public interface IPluginRuntimeProxy {
}
