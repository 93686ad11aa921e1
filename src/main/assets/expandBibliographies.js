// Hides the bibliography div of footnote n and lets the button before it show and hide it.
function addBiblioToggle(n) {
    var divs = document.getElementsByClassName('elementBiblio' + n);
    var div = divs[divs.length - 1];
    var button = div.previousElementSibling;
    div.style.display = 'none';
    button.onclick = function () {
        div.style.display = div.style.display == 'none' ? 'block' : 'none';
    };
}
