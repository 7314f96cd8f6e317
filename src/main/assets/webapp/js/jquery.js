// Small helpers of the page: element lookup and JSON requests.
function $(id) {
	return document.getElementById(id);
}

$.getJSON = function (url, callback) {
	var xhr = new XMLHttpRequest();
	xhr.open("GET", url, true);
	xhr.onreadystatechange = function () {
		if (xhr.readyState == 4 && xhr.status == 200) {
			callback(JSON.parse(xhr.responseText));
		}
	};
	xhr.send(null);
};

$.element = function (tag, text) {
	var e = document.createElement(tag);
	if (text != null) {
		e.appendChild(document.createTextNode(text));
	}
	return e;
};
