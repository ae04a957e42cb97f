/* Hides the elements matched by the stored rules: ruleItems is a JSON array of CSS selectors.
   Reports the number hidden to SuperBrowserAdBlock.onBlockAdComplete. Loaded as a javascript:
   URL, so statements end with semicolons and comments are block comments. */
function removeMarkedAd(ruleItems) {
    var rules = [];
    try {
        rules = JSON.parse(ruleItems);
    } catch (e) {
    }
    var count = 0;
    for (var i = 0; i < rules.length; i++) {
        var nodes = [];
        try {
            nodes = document.querySelectorAll(rules[i]);
        } catch (e) {
        }
        for (var j = 0; j < nodes.length; j++) {
            if (nodes[j].style.display != 'none') {
                nodes[j].style.display = 'none';
                count++;
            }
        }
    }
    SuperBrowserAdBlock.onBlockAdComplete(location.href, count);
}
