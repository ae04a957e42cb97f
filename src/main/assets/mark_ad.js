/* Hides the long-pressed link (type 0) or image (type 1) whose address is url, and hands a CSS
   selector for it, as a JSON string, to the app's SuperBrowserAdBlock.addAdBlockRule. The app
   loads this file as a javascript: URL, whose line breaks are dropped: every statement ends with
   a semicolon and comments are block comments. */
function removeAdElementAndSaveInfo(url, type, pos) {
    var tag = type == 1 ? 'img' : 'a';
    var attr = type == 1 ? 'src' : 'href';
    var nodes = document.getElementsByTagName(tag);
    for (var i = 0; i < nodes.length; i++) {
        var value = nodes[i].getAttribute(attr);
        if (value != null && (nodes[i][attr] == url || value == url)) {
            nodes[i].style.display = 'none';
            SuperBrowserAdBlock.addAdBlockRule(location.href, JSON.stringify(tag + '[' + attr + '=' + JSON.stringify(value) + ']'));
            return;
        }
    }
    SuperBrowserAdBlock.notifyNotFindAd();
}
