// Placeholder MRAID script for the ad SDK's rich-media web views: the "mraidview" object that the
// Java bridge (MraidJsBridge) fires its events into, with listeners that pages can add.
(function () {
    var listeners = {};
    window.mraidview = {
        addEventListener: function (event, listener) {
            (listeners[event] = listeners[event] || []).push(listener);
        },
        fireEvent: function (event) {
            var args = Array.prototype.slice.call(arguments, 1);
            (listeners[event] || []).forEach(function (listener) { listener.apply(null, args); });
        },
        fireErrorEvent: function (message, action) {
            window.mraidview.fireEvent('error', message, action);
        }
    };
    window.mraid = window.mraidview;
})();
