// The upload form: refuses an empty choice and shows the loading picture while the file is sent.
$.form = function (form, loading) {
	form.onsubmit = function () {
		if (!form.file.value) {
			alert("请选择文件");
			return false;
		}
		loading.style.display = "inline";
		return true;
	};
};
