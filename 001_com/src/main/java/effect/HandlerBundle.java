package effect;

/**
 * The parameters of a blur-play request (RequestSetBlurPlayEvent), handed on to AlvoMexHandler.
 */
public class HandlerBundle {
}
