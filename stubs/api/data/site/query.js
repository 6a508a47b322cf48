/* The little of jQuery's $ that the app's injected scripts use: $(selector or element).hide(), .attr(name). */
function $(s) {
    var els = typeof s === 'string' ? document.querySelectorAll(s) : (s ? [s] : []);
    return {
        hide: function () {
            for (var i = 0; i < els.length; i++) els[i].style.display = 'none';
            return this;
        },
        attr: function (name) {
            return els.length > 0 && els[0].hasAttribute(name) ? els[0].getAttribute(name) : undefined;
        }
    };
}
