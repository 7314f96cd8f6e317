// Page links under the file list; onPage(n) is called with the chosen page, counted from 0.
$.pagination = function (box, total, perPage, current, onPage) {
	box.innerHTML = "";
	var pages = Math.ceil(total / perPage);
	for (var i = 0; pages > 1 && i < pages; i++) {
		var link = $.element(i == current ? "span" : "a", "" + (i + 1));
		if (i == current) {
			link.className = "current";
		} else {
			link.href = "javascript:;";
			link.onclick = (function (n) {
				return function () { onPage(n); };
			})(i);
		}
		box.appendChild(link);
	}
};
