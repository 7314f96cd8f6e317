// The file page: storage sizes, the path, the file list with download and delete, the upload form.
var PER_PAGE = 10;
var root = "";
var current = "";
var files = [];

function showSize() {
	$.getJSON("/tuziHelp/sdInfo", function (d) {
		$("usedSize").innerHTML = d[0].usedSize;
		$("availaSize").innerHTML = d[0].availaSize;
		$("totalSize").innerHTML = d[0].totalSize;
	});
}

// name of a file of the shown dir, relative to the app's files dir, as download and delete take it
function relative(name) {
	return current == root ? name : current.substring(root.length + 1) + "/" + name;
}

function showDir(dir) {
	current = dir;
	$.getJSON("/tuziHelp/navigate?dirName=" + encodeURIComponent(dir), function (segs) {
		var box = $("path");
		var path = "";
		box.innerHTML = "";
		for (var i = 0; i < segs.length; i++) {
			path += "/" + segs[i].dirName;
			var link = $.element(path.length >= root.length ? "a" : "span", segs[i].dirName + "/");
			if (path.length >= root.length) {
				link.href = "javascript:;";
				link.onclick = (function (p) {
					return function () { showDir(p); };
				})(path);
			}
			box.appendChild(link);
		}
	});
	$.getJSON("/tuziHelp/fileList?dirName=" + encodeURIComponent(dir), function (list) {
		files = list;
		showPage(0);
	});
}

function showPage(page) {
	var body = $("fileList");
	body.innerHTML = "";
	for (var i = page * PER_PAGE; i < files.length && i < (page + 1) * PER_PAGE; i++) {
		var f = files[i];
		var row = document.createElement("tr");
		var name = f.directory == "0" ? f.fileName.substring(f.fileName.lastIndexOf("/") + 1) : f.fileName;
		var cell = $.element("td");
		var icon = $.element("img");
		icon.src = "/images/pic1.png";
		cell.appendChild(icon);
		var link = $.element("a", " " + name);
		if (f.directory == "0") {
			link.href = "javascript:;";
			link.onclick = (function (p) {
				return function () { showDir(p); };
			})(f.fileName);
		} else {
			link.href = "/tuziHelp/download?fileName=" + encodeURIComponent(relative(name));
		}
		cell.appendChild(link);
		row.appendChild(cell);
		row.appendChild($.element("td", f.updateDate));
		row.appendChild($.element("td", f.directory == "0" ? "" : f.size));
		cell = $.element("td");
		if (f.directory == "1") {
			var del = $.element("a");
			var close = $.element("img");
			close.src = "/images/close.png";
			close.alt = "删除";
			del.appendChild(close);
			del.href = "/tuziHelp/deleteFile?fileName=" + encodeURIComponent(relative(name));
			del.onclick = (function (n) {
				return function () { return confirm("删除 " + n + " ?"); };
			})(name);
			cell.appendChild(del);
		}
		row.appendChild(cell);
		body.appendChild(row);
	}
	$.pagination($("pagination"), files.length, PER_PAGE, page, showPage);
}

window.onload = function () {
	$.form($("uploadForm"), $("loading"));
	showSize();
	// without dirName, navigate gives the segments of the app's files dir
	$.getJSON("/tuziHelp/navigate", function (segs) {
		for (var i = 0; i < segs.length; i++) {
			root += "/" + segs[i].dirName;
		}
		showDir(root);
	});
};
