package app.bridato.ui.components
