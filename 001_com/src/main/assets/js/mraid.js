// MRAID script of the ad SDK's rich-media web views, served for a page's "mraid.js". window.mraid
// calls the Java bridge (MraidJsBridge): each call goes out as prompt({method, types, args}) and
// the bridge answers {code, result}. Functions passed as arguments are kept in MraidBridge.queue
// and called back through MraidBridge.invokeJSCallback. The bridge fires its events into
// window.mraidview, where pages add listeners. Loading tells the bridge (mraidLoaded).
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

    var bridge = window.MraidBridge = {
        queue: [],
        invokeJSCallback: function (id, keep) {
            bridge.queue[id].apply(null, Array.prototype.slice.call(arguments, 2));
            if (!keep) {
                delete bridge.queue[id];
            }
        },
        invokeAndroid: function (method, args) {
            var types = args.map(function (arg, i) {
                if (arg instanceof Array) {
                    return 'array';
                }
                if (typeof arg === 'function') {
                    bridge.queue.push(arg);
                    args[i] = bridge.queue.length - 1;
                    return 'function';
                }
                return typeof arg;
            });
            var answer = JSON.parse(prompt(JSON.stringify({method: method, types: types, args: args})));
            if (answer.code !== 200) {
                throw 'MraidBridge call error, code:' + answer.code + ', message:' + answer.result;
            }
            return answer.result;
        }
    };

    var mraid = window.mraid = {addEventListener: window.mraidview.addEventListener};
    ['close', 'open', 'useCustomClose', 'expand', 'resize', 'setOrientationProperties', 'storePicture',
        'playVideo', 'createCalendarEvent', 'mraidLoaded', 'getParams', 'getProgress', 'pauseVideo',
        'resumeVideo', 'viewMore', 'removeRichAd', 'setObjectViewable', 'getUrlsForVids',
        'richMediaViewPing', 'getAndroidVersion', 'stageReady', 'richMediaArea', 'skipAd',
        'cancelSplashAdCountdown', 'getUserKey', 'shareToWXFriend', 'shareToWXTimeLine',
        'showSharePanel'].forEach(function (method) {
        mraid[method] = function () {
            return bridge.invokeAndroid(method, Array.prototype.slice.call(arguments));
        };
    });

    mraid.mraidLoaded();
})();
